// Stand-in for the country-picker library (not served): told which country the user picked.
package com.c.a;

public interface d {
    void a(String name, String code, String dialCode, int flag);
}
