/*
 * Declares an empty public class in the models package, with no members.
 */
package si.ixveno.pohod.models;

public class KT_$$ExternalSynthetic0 {
}
