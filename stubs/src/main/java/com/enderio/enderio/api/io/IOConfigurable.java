// Stand-in for EnderIO's side configuration holder.
package com.enderio.enderio.api.io;

public interface IOConfigurable {
}
