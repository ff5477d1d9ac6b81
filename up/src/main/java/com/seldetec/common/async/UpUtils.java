package com.seldetec.common.async;

/** Another name of {@link FileUtil}: getVersionCode. */
public class UpUtils extends FileUtil {
}
