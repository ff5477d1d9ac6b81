/*
 * A final class that declares no fields or methods.
 */
package com.lanbezo.fitCommon;

public final class ResourceAttr {
}
