/*
 * Keys an API call by its endpoint and argument list, comparing each argument in order by value,
 * so equal requests match in hash-based sets.
 */
package com.galbetra.loop.mobile.android.repository

class ApiRequestParams(val endpoint: String, private vararg val params: Any) {

    override fun equals(other: Any?): Boolean {
        if (other !is ApiRequestParams) return super.equals(other)

        return this.endpoint == other.endpoint && params.size == other.params.size && params.indices.all { i ->
            params[i] == other.params[i]
        }
    }

    override fun hashCode(): Int {
        var result = endpoint.hashCode()
        result = 31 * result + params.contentHashCode()
        return result
    }

}
