/*
 * Replacement for the vendor's HTTP SDK (com.torvizo.*), which can't be had: a response cache
 * keeping the last body of each URL as a file in one folder.
 */
package com.torvizo.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class NetCache {
    private final File dir;

    public NetCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    private File fileFor(String url) {
        return new File(dir, "net_" + Integer.toHexString(url.hashCode()));
    }

    public void put(String url, byte[] body) {
        try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
            out.write(body);
        } catch (IOException ignored) {
        }
    }

    public byte[] get(String url) {
        try {
            File f = fileFor(url);
            return f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
