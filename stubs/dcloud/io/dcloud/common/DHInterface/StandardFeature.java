// Stand-in for the DCloud uni-app mini-program engine (no engine here): base class of a native feature exposed to uni-app pages.
package io.dcloud.common.DHInterface;

public class StandardFeature {
}
