package com.dotwater.propertydynimic.data;

/**
 * A model whose fields are read and written through its access_name(value, mode) methods: mode 1
 * reads the field (value is the default when it is missing), mode 2 writes value. The models are
 * interfaces; PropertyObjectFactory makes them over the server's JSON.
 */
public interface PropertyObject {
    int MODE_GET = 1;
    int MODE_SET = 2;
}
