/*
 * Stand-in for com.sun.deploy.config.Config of the Java Web Start / Java Plug-in runtime
 * (deploy.jar, removed from Java 11 on), written from its callers in this tree; not the original
 * library. Deployment properties come from a system property of the same name, else from the
 * user's deployment.properties (~/.java/deployment/deployment.properties, the file the old
 * runtime kept on Linux); null when neither has the key.
 */
package com.sun.deploy.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Config {

    private Config() {
    }

    public static String getProperty(String key) {
        String v = System.getProperty(key);
        if (v != null) {
            return v;
        }
        File f = new File(System.getProperty("user.home"),
                ".java" + File.separator + "deployment" + File.separator + "deployment.properties");
        if (f.isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
                return p.getProperty(key);
            } catch (IOException ex) {
                return null;
            }
        }
        return null;
    }
}
