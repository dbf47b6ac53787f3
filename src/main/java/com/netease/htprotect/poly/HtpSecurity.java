/*
 * Wraps a native-facing security bridge: it keeps device identifiers, a callback and a certificate
 * chain in static volatile fields that other calls fill in and read. collectDeviceIds fills the
 * OAID and device id on a worker thread, and the getters return "" until those values pass their
 * format checks. loadCertChain reads or creates a key in the given key store and caches its X.509
 * chain. getLeafCertEncoded and verifyCertChain then work on that cached chain, so they return
 * null or -1 until a load succeeds.
 */
package com.netease.htprotect.poly;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import com.netease.htprotect.HTPCallback;
import com.netease.htprotect.d.b;
import com.netease.mobsec.sdk.oaid.OaidHelper;
import com.netease.mobsec.vt.ViewTracker;
import com.netease.mobsec.xt.ClickHelper;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.HashMap;

public class HtpSecurity {
    private static volatile HTPCallback callback;
    private static volatile String deviceUuid;
    private static volatile String oaid;
    private static volatile X509Certificate[] certChain;

    public static void notifyCallback(int ecode, String extra) {
        // The field is copied to a local so the null check and the call use the same reference,
        // even if setCallback runs in between.
        HTPCallback tmp = callback;
        if (tmp != null) {
            tmp.onReceive(ecode, extra);
        }
    }

    public static void setCallback(HTPCallback callback) {
        HtpSecurity.callback = callback;
    }

    // Collects the OAID and device id in the background
    public static void collectDeviceIds(final Context context) {
        // The thread is not joined, so getOaid and getDeviceUuid return "" until run() has stored
        // both values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                oaid = OaidHelper.getOaid(context);
                deviceUuid = com.netease.htprotect.a.a.a(context);
            }
        }).start();
    }

    public static String getDeviceUuid() {
        String tmp = deviceUuid;
        // Accepts only the 8-4-4-4-12 hex form, for example
        // "123e4567-e89b-12d3-a456-426614174000"; null, empty or other shapes give "".
        if (!TextUtils.isEmpty(tmp) && tmp.length() == 36 && tmp.matches("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$")) {
            return deviceUuid;
        }
        return "";
    }

    public static String getOaid() {
        String tmp = oaid;
        // Values shorter than 16 characters, or starting with eight zeros such as
        // "00000000-0000-0000-0000-000000000000", count as no OAID and give "".
        if (!TextUtils.isEmpty(tmp) && tmp.length() >= 16 && !tmp.startsWith("00000000")) {
            return oaid;
        }
        return "";
    }
    public static int startClickHook() {
        return ClickHelper.get().startHook();
    }

    public static String getClickInfos2() {
        return ClickHelper.get().getClickInfos();
    }

    public static byte[] sendRequestWithBody(byte[] body, String mode, HashMap<String, String> pair, int method, int timeout) {
        // A method of 1 selects b.a; any other value, including 0, selects b.b.
        if (method == 1) {
            return b.a(body, mode, pair, timeout);
        } else {
            return b.b(body, mode, pair, timeout);
        }
    }

    public static byte[] sendRequest(String url, HashMap<String, String> pair, int method, int timeout) {
        if (method == 1) {
            return b.a(url, pair, timeout);
        } else {
            return b.b(url, pair, timeout);
        }
    }

    public static String getViewData() {
        return ViewTracker.getData();
    }

    public static boolean loadCertChain(String keyName, String provider, String algorithm, boolean star) {
        KeyStore ks;
        Certificate[] chain;
        try {
            ks = KeyStore.getInstance(provider);
            // The store must be loaded before it can be queried; null means no load parameters.
            ks.load(null);

            chain = ks.getCertificateChain(keyName);
            if (chain == null) {
                // A missing key is created once and the chain is read again; generation failures
                // are swallowed, so they show up only as a second null chain.
                generateAttestationKey(keyName, provider, algorithm, star);
                chain = ks.getCertificateChain(keyName);
            }
            if (chain == null) {
                return false;
            }
            int n = chain.length;
            certChain = new X509Certificate[n];
            for (int i = 0; i<n; ++i) {
                Certificate c = chain[i];
                if (c == null) {
                    return false;
                }
                // A certificate that is not X.509 throws ClassCastException, which the catch turns
                // into false.
                certChain[i] = (X509Certificate) c;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void generateAttestationKey(String keyName, String provider, String algorithm, boolean star) {
        try {
            // Below API 23 nothing is generated, so loadCertChain returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, provider);
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        keyName,
                        KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec(algorithm))
                        .setUserAuthenticationRequired(false)
                        .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    byte[] challengeBytes = new byte[32];
                    SecureRandom secureRandom = new SecureRandom();
                    secureRandom.nextBytes(challengeBytes);
                    // A fresh random 32-byte challenge is embedded in the attestation certificate
                    // on API 24 and later.
                    builder.setAttestationChallenge(challengeBytes);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (star) {
                        // StrongBox is only requested on API 28 and later when star is true.
                        builder.setIsStrongBoxBacked(true);
                    }
                }
                kpg.initialize(builder.build());
                kpg.generateKeyPair();
            }
        } catch (Exception e) {
        }
    }

    public static byte[] getLeafCertEncoded() {
        if (certChain != null && certChain.length > 0) {
            try {
                // Index 0 is the leaf, the certificate of the generated key itself.
                return certChain[0].getEncoded();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static int verifyCertChain(byte[] p521, byte[] p384) {
        if (certChain == null || certChain.length <= 0) {
            return -1;
        }
        X509Certificate cert;
        // The walk starts at the root and checks it against its own key, then checks each lower
        // certificate against the one above it. Any expired or badly signed certificate gives -1.
        X509Certificate pCert = certChain[certChain.length - 1];
        for (int i = certChain.length-1; i>=0; --i) {
            cert = certChain[i];
            try {
                cert.checkValidity();
                cert.verify(pCert.getPublicKey());
            } catch (Exception e) {
                return -1;
            }
            pCert = cert;
        }
        cert = certChain[certChain.length - 1];
        byte[] key = cert.getPublicKey().getEncoded();
        // The root's encoded public key is compared byte for byte: a match with p521 gives 2, with
        // p384 gives 1, and any other key gives 0.
        if (Arrays.equals(key, p521)) {
            return 2;
        } else if (Arrays.equals(key, p384)) {
            return 1;
        } else {
            return 0;
        }
    }
}
