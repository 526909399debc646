// Stand-in for a Play services result interface that a merged class implements; no member of it
// is called.
package api

interface ApiResultHandler
