/*
 * Empty package-private class with no members or behavior.
 */
package com.lordanix.winedealer.View;

class Placeholder {
}
