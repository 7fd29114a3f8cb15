// Stands in for the app's PHP backend: DP image endpoints (categories, category/latest/trending
// feeds, related images, download counter, keyword search), promo cards and the more-apps list.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.sorted;

final class DpEndpoints {
    static final String[] CATEGORIES = {"Love", "Friendship", "Attitude", "Nature"};
    static final int[] COUNTS = {45, 14, 9, 6};

    final List<Map<String, Object>> images = new ArrayList<>();

    List<Map<String, Object>> where(Predicate<Map<String, Object>> p) {
        return images.stream().filter(p).collect(Collectors.toList());
    }

    static List<Map<String, Object>> top(List<Map<String, Object>> items) {
        List<Map<String, Object>> list = sorted(items, "downloads");
        return new ArrayList<>(list.subList(0, Math.min(10, list.size())));
    }

    static void register(StubServer s) {
        DpEndpoints d = new DpEndpoints();
        int id = 0;
        for (int c = 0; c < CATEGORIES.length; c++) {
            s.putFile("icons/cat" + (c + 1) + ".png", StubServer.image(c / 4f, "png"));
            for (int i = 0; i < COUNTS[c]; i++) {
                id++;
                // dates and downloads both scramble the id order, and differently
                d.images.add(obj("url", "dp" + id + ".jpg", "downloads", id * 53 % 97 * 100 + id, "id", id,
                        "category", c + 1, "date", StubServer.date(id * 29 % 74 * 7), "cname", CATEGORIES[c]));
                s.putFile("wallpapers/dp" + id + ".jpg", StubServer.image(id * 0.618f, "jpg"));
            }
        }
        for (int i = 1; i <= 3; i++) s.putFile("icons/app" + i + ".png", StubServer.image(0.1f * i, "png"));
        s.putFile("icons/promo1.png", StubServer.image(0.95f, "png"));

        s.handle("v2/categories.php", r -> {
            List<Object> list = new ArrayList<>();
            for (int c = 1; c <= CATEGORIES.length; c++) {
                final int cid = c;
                list.add(obj("id", c, "name", CATEGORIES[c - 1], "no", d.where(m -> (Integer) m.get("category") == cid).size(),
                        "icon", "icons/cat" + c + ".png"));
            }
            r.ok("categories", list);
        });
        s.handle("v2/categorydp2.php", r -> {
            int cid = r.intParam("id", -1);
            r.ok("images", page(sorted(d.where(m -> (Integer) m.get("category") == cid), r.param("order")), r));
        });
        s.handle("v2/latest.php", r -> r.ok("images", page(sorted(d.images, "date"), r)));
        s.handle("v2/trending_categories.php", r -> {
            List<Object> data = new ArrayList<>();
            data.add(obj("name", "Most Downloaded", "cname", "all", "type", "popular", "images", top(d.images)));
            for (String c : CATEGORIES)
                data.add(obj("name", c, "cname", c, "type", "category", "images", top(d.where(m -> m.get("cname").equals(c)))));
            r.ok("data", data);
        });
        s.handle("v2/trending.php", r -> {
            String name = r.param("name");
            List<Map<String, Object>> list = "category".equals(r.param("type")) ? d.where(m -> m.get("cname").equals(name)) : d.images;
            r.ok("images", page(sorted(list, "downloads"), r));
        });
        s.handle("v2/relatedimages.php", r -> {
            int imageId = r.intParam("id", -1), cid = r.intParam("cid", -1);
            List<Map<String, Object>> list = top(d.where(m -> (Integer) m.get("category") == cid && (Integer) m.get("id") != imageId));
            r.ok("images", list.isEmpty() ? null : list);
        });
        s.handle("v2/adddownload.php", r -> StubServer.countDownload(d.images, r));
        s.handle("v2/search.php", r -> {
            String k = r.param("keyword", "").trim().toLowerCase();
            List<Map<String, Object>> list = k.isEmpty() ? new ArrayList<>()
                    : d.where(m -> ((String) m.get("cname")).toLowerCase().contains(k));
            r.ok("images", page(sorted(list, "date"), r));
        });
        s.handle("v2/promo.php", r -> r.ok("items", List.of(
                obj("name", "Video statuses", "subtitle", "Short clips to share", "image", "icons/promo1.png", "url", "https://example.com/videos"),
                obj("name", "Daily quotes", "subtitle", "A new quote every day", "image", "", "url", "https://example.com/quotes"))));
        s.handle("v2/apps.php", r -> r.ok("apps", List.of(
                obj("name", "Photo Frames", "subtitle", "Frame your photos", "icon", "icons/app1.png", "url", "https://example.com/apps/frames"),
                obj("name", "Quote Maker", "subtitle", "Write on pictures", "icon", "icons/app2.png", "url", "https://example.com/apps/quotes"),
                obj("name", "Ringtones", "subtitle", "Tones for every mood", "icon", "icons/app3.png", "url", "https://example.com/apps/tones"))));
        UploadEndpoints.register(s);
    }
}
