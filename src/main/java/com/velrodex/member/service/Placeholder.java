/*
 * An empty package-private class with no members.
 */
package com.velrodex.member.service;

class Placeholder {
}
