/*
 * Declares only an empty nested class, with no fields or methods.
 */
package com.galvivo.net.data;

public class ConfigBtwebSetting {

    public static class BtSearchBean{

    }
}
