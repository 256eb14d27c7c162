/*
 * Holds one visitor's name, phone number and photo Uri, set by the constructor and read through
 * getters; it keeps Object's equals, so two Users match only if they are the same object.
 */
package com.pelmeren;

import android.net.Uri;

public class User {
    String name;
    String number;
    Uri photouri;

    public User(String name, String number, Uri photouri) {
        this.name = name;
        this.number = number;
        this.photouri = photouri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Uri getPhotouri() {
        return photouri;
    }
}
