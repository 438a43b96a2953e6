/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.daldarex.fragment;

public class FragmentBase {

}
