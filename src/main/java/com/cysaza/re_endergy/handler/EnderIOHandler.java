/*
 * Copies per-side conduit settings between conduit block entities by reading and editing their
 * saved NBT. "Connections" is a list of per-conduit-type lists whose entries carry a "Side" name,
 * a "Status" and an optional "Config" compound, and it lines up by index with the "Conduits" list
 * of type names. Only entries whose Status is "connected_block" count as connections in every
 * method. The face finders pick the side to read or write, extractConfig decides whether a source
 * has anything worth keeping, and mergeConfig writes source Config tags onto matching target
 * sides.
 */
package com.cysaza.re_endergy.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EnderIOHandler implements IConduitHandler {

    @Override
    public boolean matches(Level level, BlockPos pos, BlockState state, BlockEntity be) {
        // Accepts any block whose registry path contains "conduit" in the enderio or re_endergy
        // namespace, whatever its position, block entity or level.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = id.getPath();
        String namespace = id.getNamespace();
        return path.contains("conduit") && (namespace.equals("enderio") || namespace.equals("re_endergy"));
    }

    @Override
    public String getHandlerId() {
        return "enderio_conduit";
    }

    @Override
    public Direction findSourceFace(CompoundTag nbt, Direction clickedFace) {
        // Returns null when there is no Connections list, when no side is connected, or when the
        // clicked face is not a connected side; otherwise it returns the clicked face itself.
        if (!nbt.contains("Connections", Tag.TAG_LIST)) return null;

        ListTag outerList = nbt.getList("Connections", Tag.TAG_LIST);
        Set<Direction> validFaces = new HashSet<>();

        for (int i = 0; i < outerList.size(); i++) {
            // Elements that are not lists are skipped, and sides whose name Direction.byName does
            // not recognise come back null and are dropped.
            if (outerList.get(i) instanceof ListTag innerList) {
                for (int j = 0; j < innerList.size(); j++) {
                    CompoundTag connectionData = innerList.getCompound(j);
                    if ("connected_block".equals(connectionData.getString("Status"))) {
                        Direction dir = Direction.byName(connectionData.getString("Side"));
                        if (dir != null) validFaces.add(dir);
                    }
                }
            }
        }

        if (validFaces.isEmpty()) return null;

        if (validFaces.contains(clickedFace)) {
            return clickedFace;
        }

        return null;
    }

    @Override
    public Direction findTargetFace(Level level, BlockPos pos, Direction clickedFace) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return null;

        // Serializes the block entity at call time, so connections are read from its current
        // state.
        CompoundTag nbt = be.saveWithoutMetadata(level.registryAccess());
        if (!nbt.contains("Connections", Tag.TAG_LIST)) return null;

        Set<Direction> connectedFaces = new HashSet<>();
        ListTag outerList = nbt.getList("Connections", Tag.TAG_LIST);

        for (int i = 0; i < outerList.size(); i++) {
            if (outerList.get(i) instanceof ListTag innerList) {
                for (int j = 0; j < innerList.size(); j++) {
                    CompoundTag connectionData = innerList.getCompound(j);

                    if ("connected_block".equals(connectionData.getString("Status"))) {
                        Direction dir = Direction.byName(connectionData.getString("Side"));
                        if (dir != null) {
                            connectedFaces.add(dir);
                        }
                    }
                }
            }
        }

        if (connectedFaces.isEmpty()) return null;

        if (connectedFaces.contains(clickedFace)) {
            return clickedFace;
        }

        // Falls back to the only connected side when the click missed it; with two or more
        // connected sides and none clicked, the choice is ambiguous and null is returned.
        if (connectedFaces.size() == 1) {
            return connectedFaces.iterator().next();
        }

        return null;
    }

    @Override
    public CompoundTag extractConfig(CompoundTag fullNbt, Direction sourceFace) {
        // Returns the same source NBT object as soon as any conduit type has a connected side, and
        // an empty compound when none does; sourceFace does not narrow the snapshot.
        if (!fullNbt.contains("Connections", Tag.TAG_LIST)) return new CompoundTag();

        ListTag outerList = fullNbt.getList("Connections", Tag.TAG_LIST);
        boolean hasRealConnection = false;

        for (Tag typeTag : outerList) {
            if (typeTag instanceof ListTag sideList) {
                for (Tag sideTag : sideList) {
                    if (sideTag instanceof CompoundTag sideData) {
                        if ("connected_block".equals(sideData.getString("Status"))) {
                            hasRealConnection = true;
                            break;
                        }
                    }
                }
            }
            // The inner break only leaves the side loop, so this check is needed to end the outer
            // loop as well.
            if (hasRealConnection) break;
        }

        if (!hasRealConnection) {
            return new CompoundTag();
        }

        return fullNbt;
    }

    @Override
    public CompoundTag mergeConfig(CompoundTag targetNBT, CompoundTag sourceNBT, Direction targetFace) {
        // Both tags need a Conduits list, otherwise the target is returned untouched. The target
        // compound is edited in place and the same object is returned.
        if (!targetNBT.contains("Conduits", Tag.TAG_LIST) || !sourceNBT.contains("Conduits", Tag.TAG_LIST)) {
            return targetNBT;
        }

        ListTag sourceTypes = sourceNBT.getList("Conduits", Tag.TAG_STRING);
        ListTag sourceConnections = sourceNBT.getList("Connections", Tag.TAG_LIST);
        Map<String, ListTag> sourceMap = new HashMap<>();
        // Pairs each source type name with the Connections list at the same index and stops at the
        // shorter list; a type listed twice keeps its later list.
        for (int i = 0; i < sourceTypes.size() && i < sourceConnections.size(); i++) {
            String type = sourceTypes.getString(i);
            Tag connTag = sourceConnections.get(i);
            if (connTag instanceof ListTag connList) sourceMap.put(type, connList);
        }

        ListTag targetTypes = targetNBT.getList("Conduits", Tag.TAG_STRING);
        ListTag targetConnections = targetNBT.getList("Connections", Tag.TAG_LIST);

        // With a target face, only that side is written; with null, every connected target side
        // takes the source config for the side of the same name.
        boolean specificMode = targetFace != null;

        for (int i = 0; i < targetTypes.size() && i < targetConnections.size(); i++) {
            String targetType = targetTypes.getString(i);
            Tag rawTargetList = targetConnections.get(i);

            if (!(rawTargetList instanceof ListTag targetList)) continue;

            ListTag matchingSourceList = sourceMap.get(targetType);
            if (matchingSourceList == null) continue;

            for (int tIdx = 0; tIdx < targetList.size(); tIdx++) {
                CompoundTag targetData = targetList.getCompound(tIdx);
                String rawSide = targetData.getString("Side");
                String status = targetData.getString("Status");
                Direction currentSideObj = Direction.byName(rawSide);
                if (currentSideObj == null) continue;
                // Sides that are not connected on the target are never written, even when the
                // source has config for them.
                if (!"connected_block".equals(status)) continue;

                CompoundTag configToApply = null;

                if (specificMode) {
                    if (currentSideObj.equals(targetFace)) {
                        configToApply = findBestConfigFromList(matchingSourceList, targetFace);
                    }
                } else {
                    configToApply = findConfigForSideInList(matchingSourceList, rawSide);
                }

                if (configToApply != null) {
                    if (configToApply.contains("Config")) {
                        CompoundTag configTag = configToApply.getCompound("Config").copy();
                        targetData.put("Config", configTag);
                    } else if (targetData.contains("Config")) {
                        targetData.remove("Config");
                    }
                }
            }
        }
        return targetNBT;
    }

    private CompoundTag findConfigForSideInList(ListTag connList, String sideName) {
        for (Tag tag : connList) {
            if (tag instanceof CompoundTag data) {
                if ("connected_block".equals(data.getString("Status"))) {
                    if (sideName.equals(data.getString("Side"))) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers the same side, else the source's single connected side. For example, with the source
     * connected only on north and a target face of east, north's config goes onto east; with north
     * and south both connected, east gets nothing.
     */
    private CompoundTag findBestConfigFromList(ListTag connList, Direction targetFace) {
        CompoundTag exactMatch = findConfigForSideInList(connList, targetFace.getName());
        if (exactMatch != null) return exactMatch;

        List<CompoundTag> validConfigs = new ArrayList<>();
        for (Tag tag : connList) {
            if (tag instanceof CompoundTag data) {
                if ("connected_block".equals(data.getString("Status"))) {
                    validConfigs.add(data);
                }
            }
        }

        if (validConfigs.size() == 1) return validConfigs.get(0);

        return null;
    }
}
