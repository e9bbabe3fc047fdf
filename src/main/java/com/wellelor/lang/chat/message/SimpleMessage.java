/*
 * Empty class with no fields, methods or declared supertype.
 */
package com.wellelor.lang.chat.message;

public class SimpleMessage
{
}
