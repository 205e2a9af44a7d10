/*
 * Final class with no members; it carries no state or behaviour.
 */
package com.galvivo.net.api;

public final class ApiMarker {
}
