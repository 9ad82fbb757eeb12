/*
 * Parses a version string of the form major.minor.patch-preRelease-buildMeta into five parts and
 * orders versions by those parts. The constructor runs one regex from the start of the input. Each
 * captured group becomes a VersionPart, with "0" for any part that is absent. compareTo pairs the
 * five parts of both versions in order. compareFrom then walks these pairs from left to right and
 * stops at the first difference.
 */
package com.pridalio.android.gamebase.util2

import java.util.LinkedList

class Version(input: String = "0") {

    companion object {
        /**
         * Returns -1 or 1 at the first pair that differs. It returns 0 only when every pair from
         * index to the end is equal. Recursion depth is bounded by the list size, which is five.
         */
        private fun compareFrom(list: List<Pair<VersionPart, VersionPart>>, index: Int): Int {
            val pair = list[index]

            val (l, r) = pair.first to pair.second

            return when {
                l.compareValue(r) < 0 -> {
                    -1
                }
                l.compareValue(r) > 0 -> {
                    1
                }
                index + 1 >= list.size -> {
                    0
                }
                else -> {
                    compareFrom(list, index + 1)
                }
            }
        }
    }

    private val major  : VersionPart
    private val minor  : VersionPart
    private val patch  : VersionPart
    private val preRelease  : VersionPart
    private val buildMeta  : VersionPart

    init {
        // Every group is optional, so the pattern can match without consuming anything. For
        // "1.2.3-rc1-b7" the groups are 1, 2, 3, rc1 and b7. For "1.2" the patch group and all
        // later groups are empty.
        val regex = """(\d*)[.]?(\d*)[.]?(\d*)[-]?(\w+)?[-]?(\w+)?""".toRegex()
        val matchResult = regex.find(input, startIndex = 0)
        // drop(1) removes the whole-match value, so indices 0 to 4 line up with the five groups.
        val listIndices = matchResult?.groupValues?.drop(1)

        major = VersionPart(listIndices, 0)
        minor = VersionPart(listIndices, 1)
        patch = VersionPart(listIndices, 2)
        preRelease = VersionPart(listIndices, 3)
        buildMeta = VersionPart(listIndices, 4)
    }

    private class VersionPart(val value: String = "0") {

        constructor(listIndices: List<String>?, i: Int) : this(listIndices?.toTypedArray(), i)

        // Missing, out-of-range or empty parts count as "0".
        constructor(array: Array<String>?, i: Int) :this(
            when (array) {
                null -> { "0" }
                else -> {
                    if (array.isNotEmpty() && i >= 0 && i < array.size) {
                        when (array[i].isEmpty()) {
                            true -> { "0" }
                            else -> { array[i] }
                        }
                    } else {
                        "0"
                    }
                }
            }
        )

        /**
         * Numeric parts compare as numbers, so 10 is above 9. A numeric part ranks above a
         * non-numeric one, so "1.0.0" is above "1.0.0-beta", because 0 against beta gives 1. Two
         * non-numeric parts compare as strings, so alpha is below beta.
         */
        fun compareValue(other: VersionPart): Int {
            val a = convertToInt(value)
            val b = convertToInt(other.value)

            return when {
                a != null && b != null -> { a.compareTo(b) }
                a != null && b == null -> { 1 }
                a == null && b != null -> { -1 }
                else -> { value.compareTo(other.value) }
            }
        }

        private fun  convertToInt(str : String) : Int? {
            return try {
                // Digits beyond the Int range also throw here, and the part is then treated as
                // text.
                str.toInt()
            } catch (e : NumberFormatException) {
                // not converted.
                null
            }
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }

            if (other !is VersionPart) {
                return false
            }

            return value == other.value
        }
    }

    operator fun compareTo(other: Version): Int {
        val listPair = LinkedList<Pair<VersionPart, VersionPart>>().apply {
            add( major to other.major)
            add( minor to other.minor)
            add( patch to other.patch)
            add( preRelease to other.preRelease)
            add( buildMeta to other.buildMeta)
        }

        return compareFrom(listPair,0)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other !is Version) {
            return false
        }

        if (this.major   != other.major   ) { return false }
        if (this.minor   != other.minor   ) { return false }
        if (this.patch   != other.patch   ) { return false }
        if (this.preRelease != other.preRelease ) { return false }
        if (this.buildMeta != other.buildMeta ) { return false }

        return true
    }

    override fun hashCode(): Int {
        // Combines the part hashes in the same order that equals checks them, so equal versions
        // hash alike.
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        result = 31 * result + preRelease.hashCode()
        result = 31 * result + buildMeta.hashCode()

        return result
    }
}
