// Stand-in for the app's backend and SDK service (the API that ApiConfig and SdkApiConfig name):
// the in-memory state of BackendServer. Tests read and change these public fields directly (for
// example to make an account a member or to add files to a library); nothing in the server ever
// does either of those itself.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class State {

    /** One account per device id (mobile_code). memberTime null = not a member. */
    public static class Account {
        public String deviceId;
        public String token;          // the latest token; earlier tokens keep working
        public String mobile;         // null until a phone is bound
        public Long memberTime;       // null = not a member; set only by tests
        public int loginNum;
        public int isTourist = 1;     // 1 until a phone is bound, then 0
        public final List<Entry> library = new ArrayList<>();
    }

    /** A library entry: a folder when list != null (its files), a file when list == null. */
    public static class Entry {
        public int id;
        public String title;
        public String name;
        public String url;
        @SerializedName("create_time")
        public long createTime;       // seconds
        public List<Entry> list;
    }

    /** An SMS code sent for a mobile, kept by msg_id. */
    public static class Sms {
        public String mobile;
        public String code;
    }

    /** An order: recorded unpaid; nothing here ever sets paid. */
    public static class Order {
        public String orderNo;
        public String deviceId;
        public int levelId;
        public String amount;
        public int payType;
        public String merchantType;
        public long createTime;
        public boolean paid = false;
    }

    public final Map<String, Account> accountsByDevice = new LinkedHashMap<>();
    public final Map<String, Account> accountsByToken = new HashMap<>();
    public final Map<String, Sms> smsCodes = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final Set<String> sdkTokens = new HashSet<>();
    public JsonObject catalogue;
    public int payVersion;
    final Random random = new Random();
    private int nextId = 1;
    private int nextMsg = 1;
    private int nextOrder = 1;

    State(JsonObject catalogue) {
        this.catalogue = catalogue;
        this.payVersion = catalogue.get("pay_version").getAsInt();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Finds or creates the device's account and gives it a fresh token. */
    public synchronized Account login(String deviceId) {
        Account a = accountsByDevice.get(deviceId);
        if (a == null) {
            a = new Account();
            a.deviceId = deviceId;
            accountsByDevice.put(deviceId, a);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.loginNum++;
        accountsByToken.put(a.token, a);
        return a;
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : accountsByToken.get(token);
    }

    public synchronized Account byDevice(String deviceId) {
        return accountsByDevice.get(deviceId);
    }

    /** Adds an empty folder at the top level of the account's library. */
    public synchronized Entry addFolder(Account a, String title) {
        Entry e = entry(title, title, "");
        e.list = new ArrayList<>();
        a.library.add(e);
        return e;
    }

    /** Adds a file at the top level (dirId null) or into folder dirId. name may be null. */
    public synchronized Entry addFile(Account a, Integer dirId, String title, String name, String url) {
        Entry e = entry(title, name, url);
        if (dirId == null) {
            a.library.add(e);
        } else {
            Entry dir = find(a, dirId);
            if (dir == null || dir.list == null) throw new IllegalArgumentException("no folder " + dirId);
            dir.list.add(e);
        }
        return e;
    }

    private Entry entry(String title, String name, String url) {
        Entry e = new Entry();
        e.id = nextId++;
        e.title = title;
        e.name = name;
        e.url = url;
        e.createTime = now();
        return e;
    }

    /** The entry with this id, at the top level or inside a folder. */
    public synchronized Entry find(Account a, int id) {
        List<Entry> holder = holder(a, id);
        if (holder == null) return null;
        for (Entry e : holder) if (e.id == id) return e;
        return null;
    }

    /** The list that holds entry id (the library itself or a folder's list). */
    synchronized List<Entry> holder(Account a, int id) {
        for (Entry e : a.library) {
            if (e.id == id) return a.library;
            if (e.list != null) for (Entry f : e.list) if (f.id == id) return e.list;
        }
        return null;
    }

    synchronized String newMsgId() {
        return String.valueOf(100000 + nextMsg++);
    }

    synchronized String newOrderNo() {
        return String.format("SO%d%04d", System.currentTimeMillis(), nextOrder++);
    }
}
