/*
 * Abstract base for Z1_2 implementations that adds no members of its own.
 */
package app.bridge;

import N4.Z1_2;

public abstract class BaseSession implements Z1_2 {
}
