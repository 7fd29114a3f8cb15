package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stub server's paging and sort rules, and an upload reaching the latest-uploads feed. */
public class StubServerTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static byte[] fetch(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c.getInputStream().readAllBytes();
    }

    static String post(String path, String form) throws IOException {
        return new String(fetch(path, form), StandardCharsets.UTF_8);
    }

    static List<String> values(String json, String key) {
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + key + "\":\"?([^,\"}]*)").matcher(json);
        while (m.find()) list.add(m.group(1));
        return list;
    }

    @Test
    public void pagesEndOnShortPageWithEmptyLaterPageAndNullEmptyFirstPage() throws IOException {
        int[] sizes = new int[3];
        for (int p = 0; p < 3; p++)
            sizes[p] = values(post("v2/categorydp2.php", "id=1&order=date&limit=20&start=" + p * 20), "id").size();
        assertArrayEquals(new int[] {20, 20, 5}, sizes);
        assertTrue(post("v2/categorydp2.php", "id=1&limit=20&start=45").contains("\"images\":[]"));
        assertTrue(post("v2/categorydp2.php", "id=99&limit=20&start=0").contains("\"images\":null"));
    }

    @Test
    public void orderSortsByDateOrByDownloads() throws IOException {
        String byDate = post("v2/categorydp2.php", "id=1&order=date&start=0&limit=45");
        String byDownloads = post("v2/categorydp2.php", "id=1&order=downloads&start=0&limit=45");
        List<String> dates = values(byDate, "date");
        List<String> downloads = values(byDownloads, "downloads");
        for (int i = 1; i < 45; i++) {
            assertTrue(dates.get(i - 1).compareTo(dates.get(i)) > 0);
            assertTrue(Integer.parseInt(downloads.get(i - 1)) > Integer.parseInt(downloads.get(i)));
        }
        assertNotEquals(values(byDate, "id"), values(byDownloads, "id"));
    }

    @Test
    public void uploadIsServedAndListedFirstWithItsTags() throws IOException {
        byte[] photo = fetch("wallpapers/dp1.jpg", null);
        String encoded = URLEncoder.encode(Base64.getMimeEncoder().encodeToString(photo), "UTF-8");
        String reply = post("v2/useruploads/photoUpload.php",
                "username=zoe&name=zoe1.jpg&tags=%23beach+%23sky&key=k&pkg=p&photo=" + encoded);
        assertTrue(reply, reply.contains("\"status\":\"success\""));

        String feed = post("v2/latestuser.php", "start=0&limit=20");
        assertEquals("zoe", values(feed, "username").get(0));
        assertEquals("#beach #sky", values(feed, "tags").get(0));
        assertArrayEquals(photo, fetch(values(feed, "url").get(0), null));
        assertTrue(post("v2/searchtag.php?tag=beach", "start=0&limit=20").contains("\"username\":\"zoe\""));

        String refused = post("v2/useruploads/photoUpload.php", "username=zoe&photo=");
        assertTrue(refused.contains("\"status\":\"failed\"") && refused.contains("\"message\""));
    }
}
