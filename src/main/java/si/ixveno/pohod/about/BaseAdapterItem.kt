package si.ixveno.pohod.about

// Base class for adapter items
abstract class BaseAdapterItem(val type: Int)
