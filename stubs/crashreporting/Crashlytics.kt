// Stand-in (stubs/) for Crashlytics, a Fabric kit: records and sends nothing.
package com.crashlytics.android

class Crashlytics
