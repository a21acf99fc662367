package ru.melvetia.core.global.util;

import java.util.function.Supplier;

import lombok.SneakyThrows;

/**
 * Расширение функции Java {@link java.util.function.Supplier} с механикой проброса исключений
 *
 * @param <R> Тип функции
 * @param <T> Тип исключения, которое должно пробиваться далее
 */
public interface ThrowableSupplier<R, T extends Throwable> extends Supplier<R> {

    /**
     * Логика, которая необходимо выполнить внутри аналога
     *
     * @return Отдаваемое значение
     * @throws T Пробрасываемое исключение
     */
    R implGet() throws T;

    /**
     * Реализация оригинального метода.
     * Исключение пробрасывается дальше как есть, без оборачивания
     *
     * @return Отдаваемое значение
     */
    @Override
    @SneakyThrows
    default R get() {
        // @SneakyThrows lets a checked T escape Supplier.get, which declares none, so callers get
        // it unwrapped without having to catch it.
        return implGet();
    }
}
