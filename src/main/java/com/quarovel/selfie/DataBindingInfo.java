/*
 * Declares an empty public class, with every compiler warning suppressed on it.
 */
package com.quarovel.selfie;

@SuppressWarnings("ALL")
public class DataBindingInfo
{
}
