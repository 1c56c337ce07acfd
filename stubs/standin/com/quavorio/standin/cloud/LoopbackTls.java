// Stand-in for the vendor cloud (part of CloudStandin): the TLS key the stand-in serves on
// 127.0.0.1, and the setting by which runs and tests trust it. It replaces the vendor's public
// certificate; nothing here turns any check off.
package com.quavorio.standin.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes one RSA key with a self-signed certificate for IP 127.0.0.1 and DNS localhost, once per
 * JVM, with the JDK's keytool (so no key is committed). The key and a trust store holding its
 * certificate stay in a temporary folder named by the system property below, so every class
 * loader in the JVM (Robolectric's sandboxes included) serves and trusts the same key.
 */
public final class LoopbackTls {
    private static final char[] PASS = "standin".toCharArray();
    private static final String DIR_PROPERTY = "cloud.standin.tls.dir";
    private static KeyStore keyStore;
    private static File trustFile;

    private LoopbackTls() {
    }

    /** The key store holding the loopback key (alias "cloud"), made on first use. */
    public static synchronized KeyStore keyStore() throws Exception {
        if (keyStore != null) {
            return keyStore;
        }
        synchronized (System.class) {
            String dirName = System.getProperty(DIR_PROPERTY);
            File dir = dirName == null ? Files.createTempDirectory("cloud-standin-tls").toFile() : new File(dirName);
            File p12 = new File(dir, "loopback.p12");
            trustFile = new File(dir, "trust.p12");
            if (dirName == null) {
                String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cloud", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                        "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                        "-keystore", p12.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                        .redirectErrorStream(true).start();
                String out = new String(p.getInputStream().readAllBytes());
                if (p.waitFor() != 0) {
                    throw new IllegalStateException("keytool failed: " + out);
                }
                KeyStore ts = KeyStore.getInstance("PKCS12");
                ts.load(null, null);
                ts.setCertificateEntry("cloud", load(p12).getCertificate("cloud"));
                try (FileOutputStream fo = new FileOutputStream(trustFile)) {
                    ts.store(fo, PASS);
                }
                for (File f : new File[]{dir, p12, trustFile}) { // deleted in reverse order
                    f.deleteOnExit();
                }
                System.setProperty(DIR_PROPERTY, dir.getPath());
            }
            keyStore = load(p12);
        }
        return keyStore;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASS);
        }
        return ks;
    }

    /**
     * Server side (this stand-in, the broker): an SSLContext presenting the loopback key, from the
     * first provider that has one.
     * Under Robolectric that is Conscrypt: the JDK's own engine then fails to start (its EC groups
     * cannot be set up through Conscrypt), so it must not be asked for by name.
     */
    public static SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), trustManagers(), null);
        return ctx;
    }

    /** The certificate the stand-ins present (the MQTT broker may serve the same key). */
    public static Certificate certificate() throws Exception {
        return keyStore().getCertificate("cloud");
    }

    /** The key store's password, for a server (such as the broker) that loads keyStore(). */
    public static char[] password() {
        return PASS.clone();
    }

    /**
     * Trust by setting: points this JVM's default trust store (javax.net.ssl.trustStore, which a
     * TrustManagerFactory initialised with null reads, the JDK's and Conscrypt's alike) at the
     * loopback certificate, and installs a matching default SSLContext and HttpsURLConnection
     * socket factory. CloudStandin.start() calls it; it must run before anything in the JVM makes
     * its first TLS context with default trust, since Conscrypt keeps the first default it makes.
     */
    public static synchronized void trustLoopback() throws Exception {
        keyStore();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext ctx = clientContext();
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /** Client side (a device or a test reaching the broker): an SSLContext trusting only the loopback certificate. */
    public static SSLContext clientContext() throws Exception {
        keyStore();
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, trustManagers(), null);
        return ctx;
    }

    private static TrustManager[] trustManagers() throws Exception {
        KeyStore ts = load(trustFile);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        return tmf.getTrustManagers();
    }
}
