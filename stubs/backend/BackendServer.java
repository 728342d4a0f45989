// Stand-in for the app's backend (backend.example, adsbackend.example, adsite.example), which
// cannot be had: a small JDK HTTP(S) server on ports 80 and 443 that answers each URL the app
// calls from the data files beside it, and stores the ads that are sent and edited. pay.php is a
// billing stand-in and always answers unpaid. The hosts file stubs/hosts points the names here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final String DATA = "stubs/backend/data/", IMAGES = "http://adsite.example/images/";
    static final int PAGE_SIZE = 10;
    // columns of ads.tsv
    static final int ID = 0, OWNER = 1, TITLE = 2, DESC = 3, MOBILE = 4, PLAN = 5, CAT = 6, SUBCAT = 7, SUB2CAT = 8,
            CITY = 9, SUBCITY = 10, LAT = 11, LAN = 12, IMAGES_COL = 13, PAID = 14, TIME = 15;

    private final File dir;
    private final List<String[]> ads;
    private final Set<String> clients = new HashSet<>();
    private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();

    /** Starts the server once per JVM; dir keeps the stored ads and images. */
    public static synchronized void start(File dir) throws Exception {
        if (System.getProperty("backend.started") != null)
            return;
        new BackendServer(dir).listen();
        System.setProperty("backend.started", dir.getPath());
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "target/backend"));
    }

    BackendServer(File dir) throws IOException {
        this.dir = dir;
        new File(dir, "images").mkdirs();
        File store = new File(dir, "ads.tsv");
        ads = read(store.exists() ? store.getPath() : DATA + "ads.tsv");
        routes.put("/api/plan-list.php", p -> "{\"plan\":" + plans() + ",\"category\":" + categories("0", false) + "}");
        routes.put("/api/city-list.php", p -> array(read(DATA + "cities.tsv"), c -> obj("id", c[0], "name", c[1])));
        routes.put("/api/subcity-list.php", p -> array(rows("subcities.tsv", 1, p.get("city_id")),
                c -> "{\"id\":" + str(c[0]) + ",\"name\":" + str(c[2]) + ",\"lat\":" + c[3] + ",\"lon\":" + c[4] + "}"));
        routes.put("/api/app-info.php", this::appInfo);
        routes.put("/api/slider.php", p -> "{\"slider\":" + str(slider()) + "}");
        routes.put("/api/subcat-list.php", p -> "{\"sub_cat\":" + categories(p.get("cat_id"), true)
                + ",\"ads\":" + adsJson(find(p, CAT), 0) + "}");
        routes.put("/api/sub2cat-list.php", p -> "{\"sub_cat\":" + categories(p.get("subcat_id"), true)
                + ",\"ads\":" + adsJson(find(p, CAT, SUBCAT), 0) + "}");
        routes.put("/api/get_ads.php", p -> adsJson(find(p, CITY, SUBCITY, CAT, SUBCAT, SUB2CAT), parse(p.get("pag"))));
        routes.put("/api/send_ads.php", p -> save(p, null));
        routes.put("/api/get_ads_edit_info.php", this::editInfo);
        routes.put("/api/ads_edit_info.php", p -> {
            String[] ad = owned(p);
            return ad == null ? result(false, "آگهی پیدا نشد", null) : save(p, ad);
        });
        routes.put("/api/pay.php", p -> "<html><body dir=\"rtl\"><meta charset=\"utf-8\">"
                + "<p>پرداخت انجام نشد: درگاه پرداخت در دسترس نیست.</p></body></html>");
        routes.put("/page.php", p -> {
            File page = new File(DATA + new File(p.getOrDefault("page", "")).getName() + ".html");
            return page.isFile() ? text(page.getPath()) : null;
        });
    }

    void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.start();
        }
    }

    /** The key is made on the first start, in the file that the JVM trusts (javax.net.ssl.trustStore). */
    private SSLContext sslContext() throws Exception {
        File keys = new File(System.getProperty("javax.net.ssl.trustStore", new File(dir, "backend.p12").getPath()));
        if (!keys.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                    "-keyalg", "RSA", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-dname", "CN=backend.example", "-validity", "3650",
                    "-ext", "SAN=dns:backend.example,dns:adsbackend.example,dns:adsite.example").inheritIO().start();
            if (keytool.waitFor() != 0)
                throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = path.endsWith(".php") && !path.endsWith("pay.php") && !path.equals("/page.php")
                ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
        synchronized (this) {
            clients.add(exchange.getRemoteAddress().getAddress().getHostAddress());
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith("/images/")) {
                type = "image/png";
                body = image(path.substring(8));
            } else {
                Function<Map<String, String>, String> route = routes.get(path);
                String answer = route == null ? null : route.apply(params);
                body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null)
                out.write(body);
        }
    }

    private String appInfo(Map<String, String> p) {
        Map<String, String> info = info();
        List<String[]> top = new ArrayList<>();
        top.add(new String[]{"0", "0", "همه"});
        top.addAll(rows("categories.tsv", 1, "0"));
        return "{" + pair("contactus", info.get("contactus")) + "," + pair("telegram", info.get("telegram")) + ","
                + pair("instagram", info.get("instagram")) + "," + pair("hamilink", info.get("hamilink")) + ","
                + "\"count_online\":" + clients.size() + ",\"count_install\":" + clients.size() + ","
                + pair("slider", slider()) + ",\"category\":" + array(top, this::category) + ","
                + "\"ads\":" + adsJson(find(p, CITY, SUBCITY), 0) + "}";
    }

    private String editInfo(Map<String, String> p) {
        String[] ad = owned(p);
        if (ad == null)
            return result(false, "آگهی پیدا نشد", null);
        String images = "";
        for (String name : names(ad))
            images += IMAGES + name + ";";
        String max = rows("plans.tsv", 0, ad[PLAN]).get(0)[3];
        return "{" + pair("title", ad[TITLE]) + "," + pair("desc", ad[DESC]) + "," + pair("mobile", ad[MOBILE]) + ","
                + pair("plan_id", ad[PLAN]) + "," + pair("cat_id", ad[CAT]) + "," + pair("subcat_id", ad[SUBCAT]) + ","
                + pair("sub2cat_id", ad[SUB2CAT]) + "," + pair("city_id", ad[CITY]) + "," + pair("subcity_id", ad[SUBCITY]) + ","
                + pair("images", images) + "," + pair("image_used", "" + names(ad).size()) + "," + pair("max_image", max) + ","
                + pair("lat", ad[LAT]) + "," + pair("lan", ad[LAN]) + "}";
    }

    /** The ad of ads_id when the mobile that asks for it is the one that sent it. */
    private String[] owned(Map<String, String> p) {
        for (String[] ad : ads)
            if (ad[ID].equals(p.get("ads_id")) && ad[OWNER].equals(p.getOrDefault("mobile", "")))
                return ad;
        return null;
    }

    /** Checks and stores a new ad (old == null) or the changes to old; kept images come in "images". */
    private String save(Map<String, String> p, String[] old) {
        String mobile = p.getOrDefault("mobile-ads", "");
        List<String[]> plan = rows("plans.tsv", 0, p.get("plan_id"));
        List<String> kept = new ArrayList<>();
        if (old != null)
            for (String url : p.getOrDefault("images", "").split(";"))
                if (url.startsWith(IMAGES) && names(old).contains(url.substring(IMAGES.length())))
                    kept.add(url.substring(IMAGES.length()));
        int count = kept.size();
        while (p.containsKey("img" + (count - kept.size())))
            count++;
        String error = blank(p.get("title")) || blank(p.get("desc")) ? "عنوان و توضیحات آگهی را وارد کنید"
                : !mobile.matches("[0-9]{11}") ? "شماره تلفن دقیقا باید 11 رقم باشد"
                : plan.isEmpty() ? "پلن پیدا نشد"
                : rows("categories.tsv", 0, p.get("cat_id")).isEmpty() || rows("categories.tsv", 0, p.get("subcat_id")).isEmpty() ? "دسته بندی را انتخاب کنید"
                : rows("subcities.tsv", 0, p.get("subcity_id")).stream().noneMatch(s -> s[1].equals(p.get("city_id"))) ? "شهر را انتخاب کنید"
                : count < 1 ? "انتخاب حداقل ۱ تصویر الزامی است."
                : count > Integer.parseInt(plan.get(0)[3]) ? "تعداد تصاویر بیش از حد پلن است" : null;
        if (error != null)
            return result(false, error, null);
        String id = old != null ? old[ID] : "" + (ads.stream().mapToInt(a -> Integer.parseInt(a[ID])).max().orElse(0) + 1);
        StringBuilder names = new StringBuilder();
        for (String name : kept)
            names.append(name).append(';');
        try {
            for (int i = 0; p.containsKey("img" + i); i++) {
                String name = "u" + id + "_" + System.nanoTime() + ".jpg";
                Files.write(new File(dir, "images/" + name).toPath(), Base64.getMimeDecoder().decode(p.get("img" + i)));
                names.append(name).append(';');
            }
        } catch (IOException | IllegalArgumentException e) {
            return result(false, "تصویر ذخیره نشد", null);
        }
        String[] ad = {id, p.getOrDefault("mobile", ""), p.get("title"), p.get("desc"), mobile, p.get("plan_id"), p.get("cat_id"),
                p.get("subcat_id"), blank(p.get("sub2cat_id")) ? "0" : p.get("sub2cat_id"), p.get("city_id"), p.get("subcity_id"),
                p.getOrDefault("lat", "0"), p.getOrDefault("lan", "0"), names.toString(), old != null ? old[PAID] : "0",
                old != null ? old[TIME] : new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())};
        for (int i = 0; i < ad.length; i++)
            ad[i] = ad[i] == null ? "" : ad[i].replaceAll("[\t\n\r]", " ");
        if (old != null)
            ads.set(ads.indexOf(old), ad);
        else
            ads.add(ad);
        StringBuilder tsv = new StringBuilder();
        for (String[] row : ads)
            tsv.append(String.join("\t", row)).append('\n');
        try {
            Files.write(new File(dir, "ads.tsv").toPath(), tsv.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return result(false, "آگهی ذخیره نشد", null);
        }
        return old != null ? result(true, "آگهی ویرایش شد", "\"pay\":" + str(ad[PAID].equals("1") ? "1" : "0"))
                : result(true, "آگهی ثبت شد", "\"adsid\":" + str(id));
    }

    /**
     * Ads whose columns equal the same-named params; an empty or "0" param matches all, and a
     * sub-category counts only under a chosen category. Newest first.
     */
    private List<String[]> find(Map<String, String> p, int... columns) {
        String[] names = {"", "", "", "", "", "", "cat_id", "subcat_id", "sub2cat_id", "city_id", "subcity_id"};
        List<String[]> found = new ArrayList<>();
        for (String[] ad : ads) {
            boolean match = true, allCategories = false;
            for (int column : columns) {
                String want = p.get(names[column]);
                boolean all = blank(want) || want.equals("0") || allCategories && column > CAT && column <= SUB2CAT;
                allCategories |= all && column >= CAT && column < SUB2CAT;
                match &= all || want.equals(ad[column]);
            }
            if (match)
                found.add(ad);
        }
        found.sort((a, b) -> Integer.parseInt(b[ID]) - Integer.parseInt(a[ID]));
        return found;
    }

    /** Pages 0 to page together, since the app shows the whole list that each answer holds. */
    private String adsJson(List<String[]> found, int page) {
        List<String[]> shown = found.subList(0, Math.min(found.size(), (page + 1) * PAGE_SIZE));
        return array(shown, ad -> obj("id", ad[ID], "title", ad[TITLE], "images", names(ad).isEmpty() ? "" : IMAGES + names(ad).get(0), "time", ad[TIME]));
    }

    private String plans() {
        return array(read(DATA + "plans.tsv"), c -> "{\"id\":" + str(c[0]) + ",\"name\":" + str(c[1]) + ",\"price\":" + str(c[2])
                + ",\"image_count\":" + c[3] + ",\"desc\":" + str(c[4]) + "}");
    }

    private String categories(String parent, boolean images) {
        return array(rows("categories.tsv", 1, parent), images ? this::category : c -> obj("id", c[0], "title", c[2]));
    }

    private String category(String[] c) {
        return obj("id", c[0], "title", c[2], "images", IMAGES + "cat" + c[0]);
    }

    private String slider() {
        String slider = "";
        for (String name : info().get("slider").split(";"))
            slider += IMAGES + name + ";";
        return slider;
    }

    private Map<String, String> info() {
        Map<String, String> info = new HashMap<>();
        for (String[] row : read(DATA + "info.tsv"))
            info.put(row[0], row[1]);
        return info;
    }

    /** A stored image, or a plain coloured square for the names that the data files give. */
    private byte[] image(String name) throws IOException {
        Path stored = new File(dir, "images/" + new File(name).getName()).toPath();
        if (Files.exists(stored))
            return Files.readAllBytes(stored);
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static List<String> names(String[] ad) {
        List<String> names = new ArrayList<>();
        for (String name : ad[IMAGES_COL].split(";"))
            if (!name.isEmpty())
                names.add(name);
        return names;
    }

    private static List<String[]> rows(String file, int column, String value) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : read(DATA + file))
            if (row[column].equals(value))
                rows.add(row);
        return rows;
    }

    static List<String[]> read(String file) {
        List<String[]> rows = new ArrayList<>();
        for (String line : text(file).split("\n"))
            if (!line.isEmpty())
                rows.add(line.split("\t", -1));
        return rows;
    }

    static String text(String file) {
        try {
            return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null)
            for (String pair : encoded.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
        return params;
    }

    private static int parse(String number) {
        try {
            return Math.max(0, Integer.parseInt(number));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String result(boolean ok, String msg, String extra) {
        return "{\"ok\":" + ok + "," + pair("msg", msg) + (extra == null ? "" : "," + extra) + "}";
    }

    private static String array(List<String[]> rows, Function<String[], String> item) {
        List<String> items = new ArrayList<>();
        for (String[] row : rows)
            items.add(item.apply(row));
        return "[" + String.join(",", items) + "]";
    }

    private static String obj(String... keysAndValues) {
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            pairs.add(pair(keysAndValues[i], keysAndValues[i + 1]));
        return "{" + String.join(",", pairs) + "}";
    }

    private static String pair(String key, String value) {
        return str(key) + ":" + str(value);
    }

    static String str(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray())
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        return out.append('"').toString();
    }
}
