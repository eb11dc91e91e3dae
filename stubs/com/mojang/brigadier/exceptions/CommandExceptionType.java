// Stand-in for brigadier's CommandExceptionType: marks the kind of a command syntax error.
package com.mojang.brigadier.exceptions;

/** A kind of command error. */
public interface CommandExceptionType {
}
