/*
 * Declares TaskInfo, an empty class with no fields or methods.
 */
package com.cmcm.user.task;

public class TaskInfo {
}
