/*
 * Declares no methods of its own, so a concrete subclass must implement all five IUser methods.
 */
package com.u8.sdk;

public abstract class U8UserAdapter implements IUser {}
