/*
 * Holds one player's shoulder parrots, parrot levels and donate balance, read from two database
 * connections when an instance is built through the one-argument constructor. Loading starts two
 * asynchronous selects and inserts a default row when none exists, so later updates always have a
 * row to change. Shoulder choices and balance changes are written as soon as they are made, while
 * parrot levels stay in memory until save or unload writes them as one comma-separated string.
 * Each balance change also messages the player and pushes the new value to the client through the
 * mod adapter.
 */
package ru.melvetia.core.bukkit.player;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.bukkit.Bukkit;
import org.bukkit.entity.Parrot;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.parrots.ParrotType;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.ApiManager;
import ru.melvetia.core.global.database.query.row.ValueQueryRow;
import ru.melvetia.core.global.group.PermissionManager;
import ru.melvetia.core.global.group.player.User;

/**
 * Per-player state for parrots and donate balance, cached by lower-cased name in the static
 * players map.
 */
public class CorePlayer {

    /**
     * Used as the key in both tables; its lower-cased form is the key in players, and unload
     * removes by that form.
     */
    private String name;
    /**
     * Left and right shoulder types, where null means an empty shoulder; the pair itself stays
     * null until the parrots query completes.
     */
    private MutablePair<ParrotType, ParrotType> selectedParrots;
    /**
     * Parrot type name to level, kept in insertion order so save writes entries in the order they
     * were added or loaded.
     */
    private Map<String, Integer> parrots_log;
    public double balance;
    public static Map<String, CorePlayer> players = new ConcurrentHashMap<>();

    public CorePlayer(String name){
        this.name = name;
        load();
    }

    private void load(){
        var parrotsTable = ApiManager.getConnectionHandler("Core").getTable("player_parrots");
        parrotsTable.newDatabaseQuery().selectQuery().queryRow(new ValueQueryRow("name", name)).executeQueryAsync(ApiManager.getConnectionHandler("Core")).thenAccept(resultSet -> {
            // No row yet: insert one with empty shoulders and no parrots, then start from empty
            // state.
            if(!resultSet.next()){
                parrotsTable.newDatabaseQuery().insertQuery()
                        .queryRow(new ValueQueryRow("name", name))
                        .queryRow(new ValueQueryRow("left_shoulder", null))
                        .queryRow(new ValueQueryRow("right_shoulder", null))
                        .queryRow(new ValueQueryRow("parrots", null)).executeSync(ApiManager.getConnectionHandler("Core"));
                this.selectedParrots = new MutablePair<>(null, null);
                this.parrots_log = new LinkedHashMap<>();
            } else {
                // EnumUtils.getEnum returns null for a null or unknown name, so such a stored
                // value becomes an empty shoulder.
                this.selectedParrots = new MutablePair<>(EnumUtils.getEnum(ParrotType.class, resultSet.getString("left_shoulder")), EnumUtils.getEnum(ParrotType.class, resultSet.getString("right_shoulder")));
                this.parrots_log = new LinkedHashMap<>();
                // A null column becomes "", which splits to one empty entry that the length check
                // below skips. For example "RED=2,BLUE=1" becomes {RED=2, BLUE=1}; "A=1=2" is
                // skipped, and a non-numeric level makes Integer.valueOf throw.
                String[] entries = Objects.toString(resultSet.getString("parrots"), "").split(",");
                for(var entry : entries){
                    String[] pair = entry.split("=");
                    if(pair.length == 2){
                        parrots_log.put(pair[0], Integer.valueOf(pair[1]));
                    }
                }
            }

        });
        var donateTable = ApiManager.getConnectionHandler("DonateBalance").getTable("DonateBalance");
        donateTable.newDatabaseQuery().selectQuery().queryRow(new ValueQueryRow("PlayerName", name)).executeQueryAsync(ApiManager.getConnectionHandler("DonateBalance")).thenAccept(resultSet -> {
            if(!resultSet.next()) {
                // A new donate row starts at 0.0.
                donateTable.newDatabaseQuery().insertQuery().queryRow(new ValueQueryRow("PlayerName", name)).queryRow(new ValueQueryRow("balance", 0.0)).executeSync(ApiManager.getConnectionHandler("DonateBalance"));
                this.balance = 0.0;
            } else {
                this.balance = resultSet.getDouble("balance");
            }
            // Pushes the loaded balance to the client, which happens only if the player is online.
            send(name, balance);
        });
        // The instance is cached right away, under the name lower-cased, as the tables compare
        // names. selectedParrots, parrots_log and balance are filled in only when the asynchronous
        // queries complete.
        players.put(name.toLowerCase(), this);
    }

    public void save(){
        // Builds ",RED=2,BLUE=1" and then strips the leading comma; an empty map gives "". Only
        // the parrots column is written here, as the shoulder setters write their own columns.
        StringBuilder log = new StringBuilder();
        for(String parrotType : parrots_log.keySet()){
            log.append(",").append(parrotType).append("=").append(parrots_log.get(parrotType));
        }
        log = new StringBuilder(log.toString().replaceFirst(",", ""));
        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_parrots SET `parrots` = ? WHERE name = ?", log.toString(), name);
    }


    /**
     * Saving before removal keeps the in-memory levels; the next getCorePlayer for this name
     * builds a new instance from the database.
     */
    public void unload(){
        save();
        players.remove(name.toLowerCase());
    }

    /**
     * On a cache miss this constructs a new instance, which loads and registers itself, and waits
     * until its balance and parrots are read, so no caller sees or changes them before that.
     */
    public static CorePlayer getCorePlayer(String name){
        if(players.containsKey(name.toLowerCase())){
            return players.get(name.toLowerCase());
        } else {
            CorePlayer corePlayer = new CorePlayer(name);
            ApiManager.getExecuteHandler("Core").awaitQueued();
            ApiManager.getExecuteHandler("DonateBalance").awaitQueued();
            return corePlayer;
        }
    }

    public Player getPlayer(){
        // Unlike send and updateParrots, this uses Bukkit.getPlayer rather than getPlayerExact.
        return Bukkit.getPlayer(name);
    }


    public User getUser(){
        return User.getUser(name);
    }

    public PermissionManager getPermissionManager(){
        // Builds a new PermissionManager on each call.
        return new PermissionManager(name);
    }

    /**
     * The field is updated first so the database write and the client update both carry the new
     * value.
     */
    public void setBalance(double balance) {
        this.balance = balance;
        ChatUtil.sendBungeeMessage(name, ChatUtil.text("&8[&bДонат&8] &fВам установлен счет &a%sр&f.", balance));
        ApiManager.getExecuteHandler("DonateBalance").executeUpdate(true, "UPDATE `DonateBalance` SET balance = ? WHERE PlayerName = ?", this.balance, name);
        send(name, this.balance);
    }

    /**
     * Example: with balance 100, addBalance(25) sends a message showing 25, while the database and
     * client get 125.
     */
    public void addBalance(double balance) {
        this.balance += balance;
        ChatUtil.sendBungeeMessage(name, ChatUtil.text("&8[&bДонат&8] &fВаш счет пополнен на &a%sр&f.", balance));
        ApiManager.getExecuteHandler("DonateBalance").executeUpdate(true, "UPDATE `DonateBalance` SET balance = ? WHERE PlayerName = ?", this.balance, name);
        send(name, this.balance);
    }

    /**
     * There is no lower bound here: 10 minus 25 stores -15.
     */
    public void removeBalance(double balance) {
        this.balance -= balance;
        ChatUtil.sendBungeeMessage(name, ChatUtil.text("&8[&bДонат&8] &fС Вашего счета снято &a%sр&f.", balance));
        ApiManager.getExecuteHandler("DonateBalance").executeUpdate(true, "UPDATE `DonateBalance` SET balance = ? WHERE PlayerName = ?", this.balance, name);
        send(name, this.balance);
    }


    public void setLeftParrot(ParrotType parrotType){
        selectedParrots.setLeft(parrotType);
        // Stores the enum name, or SQL null when clearing, which is the form load reads back
        // through getEnum.
        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_parrots SET `left_shoulder` = ? WHERE name = ?", Objects.toString(parrotType, null), name);
    }

    public void setRightParrot(ParrotType parrotType){
        selectedParrots.setRight(parrotType);
        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_parrots SET `right_shoulder` = ? WHERE name = ?", Objects.toString(parrotType, null), name);
    }


    public void send(String name, double balance){
        // Does nothing for a player not online on this server under exactly this name.
        if(Bukkit.getPlayerExact(name) == null)
            return;
        Player player = Bukkit.getPlayerExact(name);
        Main.getInstance().getModAdapter().sendBalance(player.getUniqueId(), balance);
    }

    private Parrot getParrot(Player player, ParrotType type){
        // The consumer configures the parrot before the entity is spawned, so it never appears
        // untamed or unowned.
        return player.getWorld().spawn(player.getLocation(), Parrot.class, parrot -> {
            parrot.setSilent(true);
            parrot.setVariant(type.getVariant());
            parrot.setSitting(true);
            parrot.setOwner(player);
            parrot.setTamed(true);
            parrot.setAI(true);
        });
    }

    /**
     * Rebuilds both shoulders from selectedParrots, spawning a fresh parrot for each set side and
     * clearing each empty one.
     */
    public void updateParrots(){
        Player player = Bukkit.getPlayerExact(name);
            if(player == null)
                return;
            if(selectedParrots.getRight() != null)
                player.setShoulderEntityRight(getParrot(player, selectedParrots.getRight()));
            else
                player.setShoulderEntityRight(null);
            if(selectedParrots.getLeft() != null)
                player.setShoulderEntityLeft(getParrot(player, selectedParrots.getLeft()));
            else
                player.setShoulderEntityLeft(null);
    }

    /**
     * Changes memory only; the level reaches the database on the next save or unload.
     */
    public void setParrot(String parrotType, int level){
        parrots_log.put(parrotType, level);
    }

    public String getName() {
        return this.name;
    }

    public MutablePair<ParrotType, ParrotType> getSelectedParrots() {
        return this.selectedParrots;
    }

    public Map<String, Integer> getParrots_log() {
        return this.parrots_log;
    }

    public double getBalance() {
        return this.balance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectedParrots(MutablePair<ParrotType, ParrotType> selectedParrots) {
        this.selectedParrots = selectedParrots;
    }

    public void setParrots_log(Map<String, Integer> parrots_log) {
        this.parrots_log = parrots_log;
    }

    /**
     * Unlike the one-argument constructor, this neither queries the database nor registers the
     * instance in players.
     */
    public CorePlayer(String name, MutablePair<ParrotType, ParrotType> selectedParrots, Map<String, Integer> parrots_log, double balance) {
        this.name = name;
        this.selectedParrots = selectedParrots;
        this.parrots_log = parrots_log;
        this.balance = balance;
    }
}
