// Stand-in for the Daum Adam SDK's ad error type, which its failure listener receives.
package net.daum.adam.publisher.impl;

public class AdError {
}
