package com.dotwater.propertydynimic.data;

import java.util.List;

/**
 * A list of models read from a JSON array.
 */
public interface PropertyObjectList extends List<PropertyObject> {
}
