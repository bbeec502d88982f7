/*
 * Declares an empty class with no members, supertype or interface.
 */
package com.obvara.postprocessors;

public class AttendeeCreationProcessor {

}
