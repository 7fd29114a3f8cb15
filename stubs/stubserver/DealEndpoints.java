// Stands in for the app's deals service (under the deals URL, the base URL + "deals/"): a paged
// list of deals computed from its own store, with their pictures and brand logos.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.sorted;

final class DealEndpoints {
    static final String[] BRANDS = {"Shoe Mart", "Book Nook", "Tea House", "Gadget Hub", "Fresh Basket"};

    static void register(StubServer s) {
        List<Map<String, Object>> deals = new ArrayList<>();
        for (int id = 1; id <= 25; id++) {
            String brand = BRANDS[id % BRANDS.length];
            // seed hours step by 13, so some deals fall in the 12:00-12:59 hour
            deals.add(obj("id", id, "title", (id * 5 % 60 + 10) + "% off at " + brand,
                    "date", StubServer.date(id * 13), "image", "images/deal" + id + ".jpg",
                    "logo", "logos/brand" + id % BRANDS.length + ".png",
                    "description", "<p>Save on <b>" + brand + "</b> this week.</p>",
                    // a link's "label" is the address it opens, its "url" the text the row shows
                    "links", List.of(obj("label", "https://example.com/deal/" + id, "url", "Shop at " + brand),
                            obj("label", "https://example.com/terms/" + id, "url", "Terms"))));
            s.putFile("deals/images/deal" + id + ".jpg", StubServer.image(id * 0.37f, "jpg"));
        }
        for (int i = 0; i < BRANDS.length; i++) {
            s.putFile("deals/logos/brand" + i + ".png", StubServer.image(i * 0.2f + 0.05f, "png"));
        }
        s.handle("deals/deals.php", r -> r.ok("deals", page(sorted(deals, "date"), r)));
    }
}
