// Stands in for the backend's promotion paths: Promotions/SearchResults (the deals and the coupons, each list paged
// by the page the request asks for), Promotions/GetByCampaignGuidOrPromoId, Promotions/MarkAsOpened (kept per
// device), Promotions/RedeemCouponGetBarcode (a Code 128 image of the coupon's code and the device's number) and
// ProcessScannedBarcode (a barcode one of the deals is known by), from data/backend/deals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

public class Deals {
    private final Set<String> opened = new HashSet<>(); // device id + " " + coupon id of each coupon opened

    public Deals(BackendServer server) {
        server.answer("Promotions/SearchResults", this::list);
        server.answer("Promotions/GetByCampaignGuidOrPromoId", this::details);
        server.answer("Promotions/MarkAsOpened", request -> {
            opened.add(BackendServer.text(request, "DeviceId") + " " + request.get("CouponID").getAsInt());
            JsonObject payload = new JsonObject();
            payload.add("MessageCount", messageCount(request));
            return BackendServer.success(payload);
        });
        server.answer("Promotions/RedeemCouponGetBarcode", this::barcode);
        server.answer("ProcessScannedBarcode", this::scan);
    }

    /** The deals (IsCoupon false) or the coupons (IsCoupon true) of the data. */
    private static JsonArray all(boolean coupons) {
        JsonArray all = BackendServer.read("deals/deals.json").getAsJsonObject().getAsJsonArray(coupons ? "Coupons" : "Deals");
        for (JsonElement deal : all) {
            deal.getAsJsonObject().addProperty("IsCoupon", coupons);
        }
        return all;
    }

    private JsonObject list(JsonObject request) {
        JsonObject payload = new JsonObject();
        page(all(false), request.getAsJsonObject("DealsPaging"), payload, "Deals");
        page(all(true), request.getAsJsonObject("CouponsPaging"), payload, "Coupons");
        payload.add("MessageCount", messageCount(request));
        return BackendServer.success(payload);
    }

    /** The init answer's message count, with the coupons the device has not opened yet. */
    private JsonObject messageCount(JsonObject request) {
        JsonObject count = BackendServer.read("init.json").getAsJsonObject().getAsJsonObject("MessageCount");
        int unopened = 0;
        for (JsonElement coupon : all(true)) {
            unopened += opened.contains(BackendServer.text(request, "DeviceId") + " " + coupon.getAsJsonObject().get("ID").getAsInt()) ? 0 : 1;
        }
        count.addProperty("UnpolledCoupons", unopened);
        return count;
    }

    /** Puts the page of the list that paging asks for, and its page number and the page count, in the payload. */
    private static void page(JsonArray list, JsonObject paging, JsonObject payload, String name) {
        int size = BackendServer.read("deals/deals.json").getAsJsonObject().get("PageSize").getAsInt();
        int number = paging.get("PageNumber").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i >= 0 && i < Math.min(list.size(), number * size); i++) {
            page.add(list.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("PageNumber", number);
        pageInfo.addProperty("PageCount", (list.size() + size - 1) / size);
        payload.add(name, page);
        payload.add(name + "Page", pageInfo);
    }

    /** The deal or coupon with the request's campaign GUID, else its promotion id, or null. */
    private static JsonObject find(String campaignGuid, int id) {
        for (boolean coupons : new boolean[] {false, true}) {
            for (JsonElement deal : all(coupons)) {
                JsonObject d = deal.getAsJsonObject();
                if (campaignGuid.isEmpty() ? d.get("ID").getAsInt() == id : d.get("CampaignGUID").getAsString().equals(campaignGuid)) {
                    return d;
                }
            }
        }
        return null;
    }

    private JsonObject details(JsonObject request) {
        JsonObject deal = find(BackendServer.text(request, "CampaignGuid"), request.get("PromoId").getAsInt());
        if (deal == null) {
            return refused(404, "This deal is no longer available.");
        }
        JsonObject payload = new JsonObject();
        payload.add("Promo", deal);
        return BackendServer.success(payload);
    }

    /** The coupon's barcode: its UPC code then four digits of the device, drawn at the size asked for, as a base64 PNG. */
    private JsonObject barcode(JsonObject request) {
        JsonObject coupon = find(BackendServer.text(request, "CampaignGuid"), request.get("CouponId").getAsInt());
        if (coupon == null) {
            return BackendServer.error(404);
        }
        String code = coupon.get("UPCCode").getAsString()
                + String.format("%04d", Math.floorMod(BackendServer.text(request, "DeviceId").hashCode(), 10000));
        JsonObject payload = new JsonObject();
        payload.addProperty("Base64EncodedImageBytes", png(code, request.get("Width").getAsInt(), request.get("Height").getAsInt()));
        return BackendServer.success(payload);
    }

    /** A Code 128 image of the code, as a base64 PNG (used for the loyalty card too). */
    static String png(String code, int width, int height) {
        BitMatrix matrix = new Code128Writer().encode(code, BarcodeFormat.CODE_128, Math.max(width, 1), Math.max(height, 1));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An error answer with a message the app shows. */
    static JsonObject refused(int errorCode, String message) {
        JsonObject answer = BackendServer.error(errorCode);
        answer.addProperty("Message", message);
        return answer;
    }

    /** A scanned barcode: success when a coupon has that code, else an error the app shows. */
    private JsonObject scan(JsonObject request) {
        String code = BackendServer.text(request, "ScannedBarcodeCode");
        for (JsonElement coupon : all(true)) {
            if (coupon.getAsJsonObject().get("UPCCode").getAsString().equals(code)) {
                JsonObject answer = BackendServer.success(new JsonObject());
                answer.addProperty("Message", "Added to your offers: " + coupon.getAsJsonObject().get("Title").getAsString());
                return answer;
            }
        }
        return refused(404, "This barcode is not part of any offer.");
    }
}
