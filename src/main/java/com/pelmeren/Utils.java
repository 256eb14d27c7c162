/*
 * Holds one static, unsynchronized list of visitors that the whole process shares and that the
 * profile screen and its tests both change.
 */
package com.pelmeren;

import java.util.ArrayList;

public class Utils {
    public static ArrayList<User> VisitedList = new ArrayList<User>();
}
