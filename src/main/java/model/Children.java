package model;

/**
 * A child linked to the parent account; only the count of the list is read.
 */
public class Children {
}
