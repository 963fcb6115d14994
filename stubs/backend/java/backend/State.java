// Stand-in backend (test side): the in-memory state of BackendServer, seeded from the class path file "seed.json"
// (stubs/backend/data).
package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All fields are public so tests can read (and assert on) what the server holds.
 * Every scalar is a String, as the API sends it.
 */
public class State {
    public List<User> users = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Code> codes = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Version version;
    /** Last SMS code issued per mobile (the SMS gateway stand-in). */
    public Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files by relative path ("upload/3.jpg"). */
    public Map<String, byte[]> uploads = new HashMap<>();
    public int nextId = 1000;

    public static class User {
        public String id, mobile, password, nickname, avatar, qqName, weixinName, weiboName;
        /** Session token of the latest login ("" / null = none). One session per user. */
        public String token;
        /** registerType ("1" QQ, "2" WeChat, "3" Sina) -> openid. */
        public Map<String, String> openids = new HashMap<>();
        public List<String> myActiveCourseIds = new ArrayList<>(), readNews = new ArrayList<>(),
                likes = new ArrayList<>(), favors = new ArrayList<>();
        public List<CartLine> cart = new ArrayList<>();
        public List<History> history = new ArrayList<>();
        public List<Homework> homework = new ArrayList<>();
    }
    public static class CartLine { public String id, goodsId, count; }
    public static class History { public String courseId, vedioId, time; }
    public static class Homework { public String id, picture, createTime; }
    public static class Course {
        public String id, parentCourseId, courseName, thumb, description, isFree, goods_id;
        public List<Chapter> chapters = new ArrayList<>();
        public List<Eval> evaluations = new ArrayList<>();
    }
    public static class Chapter { public String id, chapterName; public List<Video> vedios = new ArrayList<>(); }
    /** isFree "1" = gated (the app's naming); word = file name under words/ of the word picture that finds it. */
    public static class Video { public String vedioId, vedioName, vedioNumber, vedioUrl, isFree, description, word; }
    public static class Eval { public String userName, avatar, comment, point, createdDate; }
    public static class Goods {
        public String id, title, description, price, marketprice, thumb, total, sales, createtime, status, deleted, content, course_id;
        public List<String> plist = new ArrayList<>();
        public List<GoodsComment> comments = new ArrayList<>();
    }
    public static class GoodsComment { public String nickname, avatar, comment, point, commentTime; }
    public static class Code { public String code, courseIds, used; }
    public static class News { public String id, title, content, createTime; }
    public static class Address { public String id, userId, username, mobile, address, isDefault; }
    public static class Order {
        public String orderId, userId, orderNumber, status, paytype, addressId, remark, createTime;
        public List<OrderLine> goods = new ArrayList<>();
    }
    public static class OrderLine { public String goodsId, count, price, isComment; }
    public static class Version { public String version, revision, versiondate, url; }

    static State load() {
        try (InputStreamReader r = new InputStreamReader(State.class.getClassLoader().getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, State.class);
        } catch (Exception e) {
            throw new RuntimeException("cannot read seed.json", e);
        }
    }

    public User user(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }
    public User userByMobile(String m) { for (User u : users) if (u.mobile.equals(m)) return u; return null; }
    public Course course(String id) { for (Course c : courses) if (c.id.equals(id)) return c; return null; }
    public Goods goods(String id) { for (Goods g : goods) if (g.id.equals(id)) return g; return null; }
    public Order order(String id) { for (Order o : orders) if (o.orderId.equals(id)) return o; return null; }
    public Address address(String id) { for (Address a : addresses) if (a.id.equals(id)) return a; return null; }
    public List<Course> children(String parentId) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses) if (c.parentCourseId.equals(parentId)) l.add(c);
        return l;
    }
    public String newId() { return String.valueOf(++nextId); }
}
