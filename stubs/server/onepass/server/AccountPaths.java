/*
 * The stand-in backend's coupon-centre scan (page/chinalife/CHINALIFEApiInterface's QrcodeRequest,
 * used by the coupon screens). Part of the stand-in server (StandInServer), not the real backend.
 */
package onepass.server;

import com.google.gson.JsonObject;

import onepass.server.StandInServer.Fail;

import static onepass.server.StandInServer.str;

class AccountPaths {

    static void register(StandInServer s) {
        // The code is the one a coupon's QR carries (its couponId). A collected coupon is redeemed
        // by the scan; any other is answered as it stands, for its detail to open.
        s.on("GET", "/onepass/coupon-center/scan", true, r -> {
            String code = r.p("qrcode") == null ? "" : r.p("qrcode").trim();
            for (JsonObject c : GeneralPaths.coupons(s, r.acct)) {
                if (!str(c, "couponId").equals(code)) continue;
                if ("COLLECTED".equals(str(c, "status"))) {
                    r.acct.couponStatus.put(code, "REDEEMED");
                    c.addProperty("status", "REDEEMED");
                }
                return c;
            }
            throw new Fail(404, "not_found", "Coupon not found: " + code);
        });
    }
}
