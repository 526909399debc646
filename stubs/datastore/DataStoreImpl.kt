// Stand-in for DataStore's store implementation (internal in the library) under a plain package:
// only the storage it reads its file from.
package datastore

class DataStoreImpl<T>(@JvmField val storage: Any?)
