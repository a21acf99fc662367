-- Databases and tables the plug-in reads and writes; each database is named after its handler.
-- Safe to load again: mariadb -uroot < src/main/resources/schema.sql
-- Names compare case-insensitively (the code updates by the name as typed, rows hold it lower-cased).

CREATE DATABASE IF NOT EXISTS `Core` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS `Core`.`player_group` (
    `name` VARCHAR(32) NOT NULL PRIMARY KEY,
    `group` VARCHAR(32) NOT NULL DEFAULT 'PLAYER',
    `primanyGroup` VARCHAR(32) NULL,
    `prefix` VARCHAR(255) NULL,
    `suffix` VARCHAR(255) NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS `Core`.`bukkit_players_permissions` (
    `name` VARCHAR(32) NOT NULL,
    `permission` VARCHAR(255) NOT NULL,
    `server` VARCHAR(64) NOT NULL DEFAULT 'ALL',
    KEY `name` (`name`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS `Core`.`bukkit_groups_permissions` (
    `group` VARCHAR(32) NOT NULL,
    `permission` VARCHAR(255) NOT NULL,
    `server` VARCHAR(64) NOT NULL DEFAULT 'ALL',
    KEY `group` (`group`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS `Core`.`player_parrots` (
    `name` VARCHAR(32) NOT NULL PRIMARY KEY,
    `left_shoulder` VARCHAR(32) NULL,
    `right_shoulder` VARCHAR(32) NULL,
    `parrots` TEXT NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE DATABASE IF NOT EXISTS `DonateBalance` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS `DonateBalance`.`DonateBalance` (
    `PlayerName` VARCHAR(32) NOT NULL PRIMARY KEY,
    `balance` DOUBLE NOT NULL DEFAULT 0
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE DATABASE IF NOT EXISTS `Proxy` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;

-- One row per name: a new mute or ban replaces the old row (INSERT ... ON DUPLICATE KEY UPDATE).
-- data is the start as "dd-MM-yyyy HH:mm" Moscow time, end_time the end in epoch milliseconds.
CREATE TABLE IF NOT EXISTS `Proxy`.`mutes` (
    `name` VARCHAR(32) NOT NULL PRIMARY KEY,
    `data` VARCHAR(32) NOT NULL,
    `end_time` BIGINT NOT NULL,
    `enforcer` VARCHAR(32) NOT NULL,
    `reason` TEXT NOT NULL,
    `evidence` TEXT NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS `Proxy`.`bans` (
    `name` VARCHAR(32) NOT NULL PRIMARY KEY,
    `data` VARCHAR(32) NOT NULL,
    `end_time` BIGINT NOT NULL,
    `enforcer` VARCHAR(32) NOT NULL,
    `reason` TEXT NOT NULL,
    `evidence` TEXT NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_unicode_ci;
