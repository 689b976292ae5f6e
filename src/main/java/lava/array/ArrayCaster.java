package lava.array;

/**
 * Common superclass of the static array casters.
 */
public abstract class ArrayCaster {
}
