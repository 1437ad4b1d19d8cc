/* Stand-in for the device-id SDK native library that MyApp loads with System.loadLibrary("msaoaidsec"): empty on purpose. */
