/*
 * Declares an empty, package-private abstract base class with no members.
 */
package com.prinonix.libs.org.tomlj.internal.antlr.v4.runtime.tree.pattern;

abstract class Chunk {
}
