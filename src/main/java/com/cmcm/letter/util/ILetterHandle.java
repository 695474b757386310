/*
 * Declares an empty interface with no methods to implement.
 */
package com.cmcm.letter.util;

public interface ILetterHandle {


}
