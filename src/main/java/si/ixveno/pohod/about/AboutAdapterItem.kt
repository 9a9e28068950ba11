/*
 * Adapter item that passes its type up and holds a mutable image URL.
 */
package si.ixveno.pohod.about

open class AboutAdapterItem(type: Int, var imageUrl: String) : BaseAdapterItem(type)
