// Stand-in (stubs/) for play-services-base's ApiException: a failure with a status code.
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception("API error $statusCode")
