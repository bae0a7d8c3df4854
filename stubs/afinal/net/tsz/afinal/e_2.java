// Stand-in for the afinal library's HTTP client (obfuscated name e_2): the app only creates one and never uses it.
package net.tsz.afinal;

public class e_2 {
}
