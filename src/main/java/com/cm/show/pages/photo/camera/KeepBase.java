package com.cm.show.pages.photo.camera;

/**
 * Marks a class whose fields are filled by name (parsed from JSON or serialized), so that its
 * members keep their names.
 */
public interface KeepBase {
}
