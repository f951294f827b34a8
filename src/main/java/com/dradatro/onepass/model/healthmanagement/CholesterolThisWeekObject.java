/*
 * Adds nothing to GenerThisWeekObject; it only gives that structure its own type.
 */
package com.dradatro.onepass.model.healthmanagement;

public class CholesterolThisWeekObject extends GenerThisWeekObject {

}
