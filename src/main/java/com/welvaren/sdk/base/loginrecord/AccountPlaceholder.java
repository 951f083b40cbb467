/*
 * Empty package-private class with no fields or methods.
 */
package com.welvaren.sdk.base.loginrecord;

class AccountPlaceholder {}
