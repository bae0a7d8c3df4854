// Stand-in for the afinal library's HTTP client FinalHttp: the app only creates one and never uses it.
package net.tsz.afinal;

/**
 * This stub has no members, unlike afinal's FinalHttp, which offers get and post requests.
 */
public class FinalHttp {
}
