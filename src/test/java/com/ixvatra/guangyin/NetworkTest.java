/*
 * Exercises the network layer against the stub server in three ways. It checks the use-log post a
 * screen makes when opened, and the encrypted envelope EncryDataUtils builds. It also checks how
 * RetrofitManagers.doRequest reports replies and transport errors to an RxObserverListener. isVip
 * points the shared RetrofitManagers instance at a base URL and records each callback as a string.
 * It returns that list once the request has settled.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvatra.guangyin.atymenu.AgeActivity;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.utils.network.API;
import com.ixvatra.guangyin.utils.network.EncryDataUtils;
import com.ixvatra.guangyin.utils.network.ErrorBean;
import com.ixvatra.guangyin.utils.network.RetrofitManagers;
import com.ixvatra.guangyin.utils.network.RxObserverListener;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

public class NetworkTest extends AppCase {

    /** A screen that calls TongJiUtil.clickMenu posts its key to add_use_log. */
    @Test
    public void openingAScreenPostsItsUseLog() {
        // USE_LOG is shared across tests, so only entries added after this index are searched.
        int before = StubServer.USE_LOG.size();
        open(AgeActivity.class);
        waitFor(() -> StubServer.USE_LOG.subList(before, StubServer.USE_LOG.size()).contains("pre_bianlao"));
    }

    /** Base64 AES envelope of the JSON entry (RSA data, flag, action, stamp) plus the stamp. */
    @Test
    public void encryDataMakesAnAesEnvelopeAroundRsaData() throws Exception {
        // The JSON is 154 bytes. That needs two RSA blocks of at most 117 bytes each, and each
        // block encrypts to 128 bytes.
        String data = "{\"id_user\":\"" + "x".repeat(140) + "\"}"; // more than one RSA block (117 bytes)
        // Whole seconds, taken before the call, to compare with the stamp inside the envelope.
        long now = System.currentTimeMillis() / 1000;
        String envelope = EncryDataUtils.encryData(data, "user_login");

        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"));
        String plain = new String(aes.doFinal(Base64.getDecoder().decode(envelope)), StandardCharsets.UTF_8);
        // The plaintext is the JSON entry followed directly by the 10-digit stamp, so cutting 10
        // chars from the end separates the two.
        String stamp = plain.substring(plain.length() - 10);
        JSONObject entry = JSON.parseObject(plain.substring(0, plain.length() - 10));

        // The stamp must be all digits and within 5 seconds of the time taken just before
        // encryption.
        assertTrue(stamp.matches("\\d{10}") && Math.abs(Long.parseLong(stamp) - now) < 5);
        assertEquals(stamp, entry.getString("timeStamp"));
        assertEquals("APP", entry.getString("flag"));
        assertEquals("user_login", entry.getString("actionName"));
        // Two 128-byte RSA blocks give 256 bytes once the Base64 is decoded.
        assertEquals(256, Base64.getDecoder().decode(entry.getString("data")).length);
    }

    /** doRequest: every answer reaches onStatus, "1001" with data also onSuccess, a transport error onStatus too. */
    @Test
    public void doRequestHandsStatusDataAndTransportErrors() {
        String known = user(false, 0);
        // Each list is every callback for one request, in order. An unknown user gets only
        // onStatus 1002; a known user gets onStatus 1001 and then onSuccess. Port 1 on localhost
        // accepts no connection, which is reported as onStatus 1004.
        assertEquals(List.of("status 1002 用户不存在"), isVip(API.MAINS_URL, "nobody"));
        assertEquals(List.of("status 1001 成功", "member 0"), isVip(API.MAINS_URL, known));
        assertEquals(List.of("status 1004 连接失败，请检查网络"), isVip("https://localhost:1/", known));
    }

    private static List<String> isVip(String baseUrl, String user) {
        List<String> seen = new ArrayList<>();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared singleton before the request service is fetched from
        // it.
        managers.setHEADER_URL(baseUrl);
        managers.doRequest(managers.getRequestService().isVip(Map.of("id_user", user, "versions", "100")),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean vip) {
                        seen.add("member " + vip.getIs_member());
                    }

                    @Override
                    public void onStatus(ErrorBean error) {
                        seen.add("status " + error.getStatus() + " " + error.getMessage());
                    }
                });
        // waitFor returns at the first callback. settle then lets any later callback for the same
        // reply arrive, so a missing or extra onSuccess changes the list.
        waitFor(() -> !seen.isEmpty());
        settle();
        return seen;
    }
}
