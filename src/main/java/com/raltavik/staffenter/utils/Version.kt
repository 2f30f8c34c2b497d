package com.raltavik.staffenter.utils

class Version(inputVersion: String) : Comparable<Version> {
    val version: String

    init {
        // Only dot-separated digits pass, so "1.2a" or "" throws IllegalArgumentException.
        require(inputVersion.matches("[0-9]+(\\.[0-9]+)*".toRegex())) { "Invalid version format" }
        this.version = inputVersion
    }

    override fun compareTo(other: Version): Int {
        // Split the version strings into parts
        val (thisParts, otherParts) = split(this) to split(other)

        // Find the maximum length
        val length = maxOf(thisParts.size, otherParts.size)

        for (i in 0 until length) {
            // Parse the current part
            val thisPart = thisParts.getOrElse(i) { "0" }.toInt()
            val otherPart = otherParts.getOrElse(i) { "0" }.toInt()

            // Compare the parts
            when {
                thisPart < otherPart -> return -1
                thisPart > otherPart -> return 1
            }
        }

        // If we reach here, the versions are equal
        return 0
    }

    private fun split(version: Version): List<String> = version.version.split(".")
}
